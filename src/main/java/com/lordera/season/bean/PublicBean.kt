package com.lordera.season.bean

/**
 * A list row built in code: id is a drawable resource or an ordinal, content its label.
 */
class PublicBean(val id: Int, val content: String)
