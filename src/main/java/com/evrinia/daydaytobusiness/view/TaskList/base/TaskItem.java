/*
 * Plain data holder for one download row: id, tag, url, local path and a caller-supplied payload
 * of type T. TaskListManager fills it in findOrCreateItem, deriving the id from url and path and
 * the tag as "task:" plus that id; the adapters read it back while binding.
 */
package com.evrinia.daydaytobusiness.view.TaskList.base;

/**
 * ClassName: TaskItem
 * Description: 任务项数据模型，用于存储任务项的基本信息，包括任务标识ID、任务标签、下载链接地址、本地文件存储路径
 */
public class TaskItem<T> {
    // 下载任务标识ID
    private int id;
    // 下载任务标签
    private String tag;
    // 下载链接地址
    private String url;
    // 本地文件存储路径
    private String path;

    // 自定义下载数据
    private T data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public T getData() {
        return data;
    }
}
