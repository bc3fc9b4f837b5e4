package com.lordera.season.bean

/**
 * requestService reply: customer service contacts.
 */
class ServiceBean(val data: List<Data>?) {

    class Data(val mobile: String?, val email: String?)
}
