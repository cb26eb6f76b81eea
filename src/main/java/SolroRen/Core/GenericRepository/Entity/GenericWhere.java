/*
 * Builds a filter map whose keys are field names and whose values are either a plain value from
 * and() or a one-entry map naming an operator such as $gt, $in or $like. A Builder gathers
 * conditions in its own map and list. build() copies them into a new GenericWhere that keeps a
 * reference back to that builder. Alternatives are other GenericWhere maps collected as a list
 * under the $or key.
 */
package SolroRen.Core.GenericRepository.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings({"unchecked", "unused"})
public class GenericWhere extends LinkedHashMap<String, Object> {
    // Builder that produced this map; stays null for a GenericWhere created directly instead of by
    // build().
    private Builder builder;

    public Builder getBuilder() {
        return builder;
    }

    // Self-typed so a subclass builder keeps its own type through chained calls; each call puts
    // one entry keyed by field name, so a second condition on the same key replaces the first,
    // e.g. and("a", 1) then gt("a", 5) leaves only {a={$gt=5}}.
    public static class Builder<T extends Builder<T>> {
        /**
         * A HashMap, so the built map's key order follows hash order, not the order of the calls.
         */
        private HashMap<String, Object> whereMaps = new HashMap<>();
        private List<GenericWhere> orList = new ArrayList<>();

        public T and(String key, Object value) {
            whereMaps.put(key, value);
            return (T) this;
        }

        public T or(GenericWhere where) {
            orList.add(where);
            return (T) this;
        }

        /**
         * 数字类型比较 大于
         */
        public T gt(String key, Number value) {
            whereMaps.put(key, new HashMap<String, Number>() {
                {
                    put("$gt", value);
                }
            });
            return (T) this;
        }

        /**
         * 数字类型比较 大于等于
         */
        public T gte(String key, Number value) {
            whereMaps.put(key, new HashMap<String, Number>() {
                {
                    put("$gte", value);
                }
            });
            return (T) this;
        }
        /**
         * 数字类型比较 小于
         */
        public T lt(String key, Number value) {
            whereMaps.put(key, new HashMap<String, Number>() {
                {
                    put("$lt", value);
                }
            });
            return (T) this;
        }

        /**
         * 数字类型比较 小于等于
         */
        public T lte(String key, Number value) {
            whereMaps.put(key, new HashMap<String, Number>() {
                {
                    put("$lte", value);
                }
            });
            return (T) this;
        }

        /**
         * IN 属于给定的值列表
         */
        public T in(String key, Object... values) {
            // The varargs array itself is stored as the $in value, e.g. in("id", 1, 2) gives
            // {id={$in=[1, 2]}} holding an Object array.
            whereMaps.put(key, new HashMap<String, Object[]>() {
                {
                    put("$in", values);
                }
            });
            return (T) this;
        }

        /**
         * 字符串的 LIKE 包含
         */
        public T like(String key, String like) {
            whereMaps.put(key, new HashMap<String, String>() {
                {
                    put("$like", like);
                }
            });
            return (T) this;
        }

        /**
         * BETWEEN 介于起止值之间
         */
        public T between(String key, String start, String end) {
            whereMaps.put(key, new HashMap<String, Object>() {
                {
                    // Start and end go into a fixed-size two-element list, in that order.
                    put("$between", Arrays.asList(start, end));
                }
            });
            return (T) this;
        }

        public T similar(String key, String similar) {
            whereMaps.put(key, new HashMap<String, String>() {
                {
                    put("$similar", similar);
                }
            });
            return (T) this;
        }

        public GenericWhere build() {
            // $or is added only when at least one alternative was given; it goes into the
            // builder's own map and holds the live list, so or() calls made after build() also
            // show up in maps already built.
            if (orList.size() > 0) {
                whereMaps.put("$or", orList);
            }
            GenericWhere whereInfo = new GenericWhere();
            whereInfo.builder = this;
            whereInfo.putAll(whereMaps);
            return whereInfo;
        }
    }

    // Returns a raw Builder typed as Builder<?>, so chained calls on it still yield a Builder.
    public static Builder<?> builder() {
        return new Builder();
    }
}
