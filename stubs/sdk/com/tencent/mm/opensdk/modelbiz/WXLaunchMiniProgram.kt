// Stand-in for the WeChat Open SDK's WXLaunchMiniProgram (mini-program launch request; not
// rebuilt): only the request fields the app sets.
package com.tencent.mm.opensdk.modelbiz

/** Requests that open a WeChat mini program. */
object WXLaunchMiniProgram {

    /** Which mini program to open ([userName], its original id), at which [path], in which build. */
    class Req {
        var userName: String? = null
        var path: String? = null
        var miniprogramType: Int = MINIPTOGRAM_TYPE_RELEASE

        companion object {
            /** The release build of the mini program (0); the constant keeps the SDK's spelling. */
            const val MINIPTOGRAM_TYPE_RELEASE = 0
        }
    }
}
