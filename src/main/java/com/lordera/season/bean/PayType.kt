package com.lordera.season.bean

/**
 * requestPayType reply: the enabled payment codes. data is typed non-null because some callers
 * read it through a `var` (no smart cast); a reply without it leaves it null, so they check `!= null`.
 */
class PayType(val data: List<Data>) {

    class Data(val code: String)
}
