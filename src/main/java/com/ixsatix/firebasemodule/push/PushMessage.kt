/*
 * Holds one push notification's fields as mutable strings that default to empty. It is
 * Serializable, so it can travel as an intent extra. setData fills it one key/value pair at a
 * time, as parseMessage does with each intent extra.
 */
package com.ixsatix.firebasemodule.push

import java.io.Serializable

data class PushMessage(
    /**
     * 用户 id
     */
    var user_id: String = "",
    /**
     * 通知的标题(title) 和 内容body
     */
    var title: String = "",
    var body: String = "",
    /**
     * 消息 id
     */
    var msg_id: String = "",
    var type: String = "",
    /**
     * 需要进行跳转打开的链接地址
     */
    var redirect_url: String = "",
    /**
     * 消息类型
     */
    var msg_type: String = "",
    /**
     * 消息封面图
     */
    var preview: String = ""
) : Serializable {

    /**
     * Keys other than the eight listed names are ignored. A matching key whose value is not a
     * String throws ClassCastException; for example, ("msg_id", 42) fails, while ("foo", 42) does
     * nothing.
     */
    fun setData(key: String, value: Any) {
        when (key) {
            "msg_type" -> {
                msg_type = value as String
            }
            "msg_id" -> {
                msg_id = value as String
            }
            "preview" -> {
                preview = value as String
            }
            "user_id" -> {
                user_id = value as String
            }
            "body" -> {
                body = value as String
            }
            "type" -> {
                type = value as String
            }
            "title" -> {
                title = value as String
            }
            "redirect_url" -> {
                redirect_url = value as String
            }
        }

    }
}
