/*
 * One page of a paged server result: the page's items, the page index, the page count and the
 * total item count, each read through a getter.
 */
package com.solsalio.cardagent.bean;

import java.util.List;

/**
 * 分页数据：Index 为当前页（从 1 开始）。
 */
public class Pager<T> {
    public int Index;
    public int TotalPage;
    public int TotalSize;
    public List<T> Result;

    public int getIndex() {
        return Index;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public int getTotalSize() {
        return TotalSize;
    }

    public List<T> getResult() {
        return Result;
    }
}
