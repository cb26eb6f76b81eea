package SolroRen.Core.GenericRepository.Entity;

import java.util.LinkedHashMap;

/**
 * A query as NewGenericDBHelper reads it: "$where", "$limit" and "$offset", beside any fields or
 * operations put into it.
 */
public class GenericQuery extends LinkedHashMap<String, Object> {
    /**
     * A builder that holds this query's entries, operations included.
     */
    public Builder getBuilder() {
        Builder builder = new Builder();
        builder.values.putAll(this);
        return builder;
    }

    public static class Builder {
        private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

        public Builder where(GenericWhere where) {
            values.put("$where", where);
            return this;
        }

        public Builder limit(int limit) {
            values.put("$limit", limit);
            return this;
        }

        public Builder offset(int offset) {
            values.put("$offset", offset);
            return this;
        }

        public GenericQuery build() {
            GenericQuery query = new GenericQuery();
            query.putAll(values);
            return query;
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
