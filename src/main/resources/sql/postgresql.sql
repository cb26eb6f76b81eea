-- Functions that NewGenericDBHelper's SQL calls on PostgreSQL.

-- $upsert on a json or jsonb column: the keys of b replace or join those of a.
CREATE OR REPLACE FUNCTION jsonb_merge(a jsonb, b jsonb) RETURNS jsonb
    LANGUAGE sql IMMUTABLE
AS $$ SELECT COALESCE(a, '{}'::jsonb) || COALESCE(b, '{}'::jsonb) $$;
