/*
 * Serializable pair that identifies one article and one comment under it.
 */
package com.ixsatix.module.ttxs.webview.modle;

import java.io.Serializable;

/**
 * 文章评论bean
 */
public class ArticleCommentModel implements Serializable {
    public String article_id;
    public int comment_id;
}
