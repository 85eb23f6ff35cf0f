package app.json.nulls;

import com.fasterxml.jackson.annotation.ObjectIdGenerator;
import com.fasterxml.jackson.annotation.ObjectIdResolver;

/**
 * Acts as a Jackson object-id resolver that keeps nothing: bound items are dropped and every
 * lookup returns null.
 */
public final class DefaultObjectIdResolver implements ObjectIdResolver
{
    public DefaultObjectIdResolver() { }

    @Override
    public void bindItem(ObjectIdGenerator.IdKey id, Object pojo) { }

    @Override
    public Object resolveId(ObjectIdGenerator.IdKey id) { return null; }

    @Override
    public ObjectIdResolver newForDeserialization(Object context) { return this; }

    /**
     * Accepts only resolvers of exactly this runtime class, so subclasses do not match.
     */
    @Override
    public boolean canUseFor(ObjectIdResolver resolverType) { return resolverType.getClass() == getClass(); }
}
