// Stand-in host's Mixin agent: Mixin's global properties, kept in a map.
package standin.mixin;

import java.util.*;
import org.spongepowered.asm.service.*;

/**
 * Holds Mixin global properties in a map; record keys let equal names share one entry.
 */
public class StandInGlobalPropertyService implements IGlobalPropertyService {
    private final Map<IPropertyKey, Object> properties = new HashMap<>();

    private record Key(String name) implements IPropertyKey {
    }

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
    @Override public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) properties.getOrDefault(key, defaultValue);
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        return Objects.toString(properties.getOrDefault(key, defaultValue), null);
    }
}
