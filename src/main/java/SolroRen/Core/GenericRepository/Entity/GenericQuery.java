package SolroRen.Core.GenericRepository.Entity;

import java.util.LinkedHashMap;

/**
 * A query as NewGenericDBHelper reads it: "$where", "$limit" and "$offset", beside any fields or
 * operations put into it.
 */
public class GenericQuery extends LinkedHashMap<String, Object> {
    private Builder builder;

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        private GenericWhere where;
        private Integer limit;
        private Integer offset;

        public Builder where(GenericWhere where) {
            this.where = where;
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder offset(int offset) {
            this.offset = offset;
            return this;
        }

        public GenericQuery build() {
            GenericQuery query = new GenericQuery();
            query.builder = this;
            if (where != null) {
                query.put("$where", where);
            }
            if (limit != null) {
                query.put("$limit", limit);
            }
            if (offset != null) {
                query.put("$offset", offset);
            }
            return query;
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
