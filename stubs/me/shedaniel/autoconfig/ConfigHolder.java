// Stand-in for Cloth Config's ConfigHolder: the loaded config, saved through its serializer to every save listener.
package me.shedaniel.autoconfig;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.autoconfig.event.ConfigSerializeEvent;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public class ConfigHolder<T extends ConfigData> {
    private final ConfigSerializer<T> serializer;
    private final List<ConfigSerializeEvent.Save<T>> saveListeners = new ArrayList<>();
    private T config;

    /** Loads the saved config; with none saved, the defaults are written. */
    ConfigHolder(ConfigSerializer<T> serializer) {
        this.serializer = serializer;
        this.config = serializer.deserialize();
        if (config == null) {
            config = serializer.createDefault();
            serializer.serialize(config);
        }
    }

    public T getConfig() {
        return config;
    }

    public void save() {
        serializer.serialize(config);
        for (ConfigSerializeEvent.Save<T> listener : saveListeners) {
            listener.onSave(this, config);
        }
    }

    public void registerSaveListener(ConfigSerializeEvent.Save<T> listener) {
        saveListeners.add(listener);
    }
}
