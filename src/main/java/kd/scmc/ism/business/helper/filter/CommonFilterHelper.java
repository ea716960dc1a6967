/*
 * Supplies reusable QFilter building blocks: constant always-false and always-true conditions, and
 * range conditions over one field built from a "from" text and a "to" text. The range comes either
 * as a list of separate filters or as one filter joined with and. The private combine overloads
 * build that joined filter by starting from null and adding each condition in turn.
 */
package kd.scmc.ism.business.helper.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;

/**
 * 通用过滤条件获取类
 *
 */
public class CommonFilterHelper {

    /**
     * 获得一个空的过滤条件
     */
    public static QFilter getEmptyFilter() {

        // Compares the constant 1 with itself, so no row ever matches.
        return new QFilter("1", "!=", 1);
    }

    /**
     * 获得一个全部的过滤条件
     */
    public static QFilter getAllFilter() {

        // Always true, so it serves wherever a filter is required but every row is wanted.
        return new QFilter("1", "=", 1);
    }

    /**
     * 获得一个全部的过滤条件集合
     */
    public static QFilter[] getAllFilters() {

        return getAllFilter().toArray();
    }

    // ******************属性过滤******************

    /**
     * 返回一个列表，包含 queryField >= from（from含空格时为 queryField in from）、queryField <= to
     */
    public static List<QFilter> getFromToFilters(String queryField, String from, String to) {

        // Example: from "A01 A05" and to "" give one filter, field in ["A01","A05"]. Blank sides
        // add nothing, so both blank yield an empty list.
        List<QFilter> filters = new ArrayList<>(16);
        if (StringUtils.isNotEmpty(from)) {
            if (!from.contains(" ")) {
                filters.add(new QFilter(queryField, ">=", from));
            } else {
                filters.add(new QFilter(queryField, "in", from.split(" ")));
            }

        }
        if (StringUtils.isNotEmpty(to)) {
            filters.add(new QFilter(queryField, "<=", to));
        }

        return filters;
    }

    /**
     * 返回多个条件以and组合的过滤条件：queryField >= from（from含空格时为 in）、queryField <= to
     */
    public static QFilter getFromToFilter(String queryField, String from, String to) {

        // Stays null when both from and to are empty, so callers then receive null rather than a
        // filter.
        QFilter filter = null;

        if (StringUtils.isNotEmpty(from)) {
            if (!from.contains(" ")) {
                filter = combine(filter, queryField, ">=", from);
            } else {
                filter = combine(filter, queryField, "in", from.split(" "));
            }
        }
        if (StringUtils.isNotEmpty(to)) {
            filter = combine(filter, queryField, "<=", to);
        }

        return filter;
    }

    private static QFilter combine(QFilter f1, String property, String cp, Object value) {

        return combine(f1, new QFilter(property, cp, value));
    }

    private static QFilter combine(QFilter f1, QFilter f2) {

        // A null first filter means nothing has been added yet, so the new condition starts the
        // chain.
        if (f1 == null) {
            return f2;
        } else {
            return f1.and(f2);
        }
    }

}
