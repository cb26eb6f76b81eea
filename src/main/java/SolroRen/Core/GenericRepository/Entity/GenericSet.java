package SolroRen.Core.GenericRepository.Entity;

import java.util.LinkedHashMap;

/**
 * An update as NewGenericDBHelper reads it: the values to set and the "$where" of the rows.
 */
public class GenericSet extends LinkedHashMap<String, Object> {
    public static class Builder {
        private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

        public Builder set(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder where(GenericWhere where) {
            values.put("$where", where);
            return this;
        }

        public GenericSet build() {
            GenericSet set = new GenericSet();
            set.putAll(values);
            return set;
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
