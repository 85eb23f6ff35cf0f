package app.json.nulls;

import com.fasterxml.jackson.annotation.ObjectIdResolver;

/**
 * Holds no state, so every instance is interchangeable.
 */
public final class DefaultObjectIdResolver implements ObjectIdResolver
{
    public DefaultObjectIdResolver() { }
}
