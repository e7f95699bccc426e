/*
 * A Tag subclass exposing an int score that has no setter.
 */
package com.ixsatix.module.common.bean.item;

import com.ixsatix.module.common.bean.Tag;

/**
 * 评分
 */
public class ScoreItem extends Tag {
    private int score;

    public int getScore() {
        return score;
    }

}
