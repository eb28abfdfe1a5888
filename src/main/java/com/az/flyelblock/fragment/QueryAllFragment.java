/*
 * Reuses the month ride-record fragment and only sets a different query type at construction.
 */
package com.az.flyelblock.fragment;

import com.az.flyelblock.utils.AppComm;

/**
 * 全部骑行记录（我的骑行页）：与 QueryMonthFragment 相同，查询类型为 AppComm.queryTypeAll。
 */
public class QueryAllFragment extends QueryMonthFragment {

    public QueryAllFragment() {
        queryType = AppComm.queryTypeAll;
    }
}
