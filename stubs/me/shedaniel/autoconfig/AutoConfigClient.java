// Stand-in for Cloth Config's AutoConfigClient: a plain config screen over the config's public fields.
package me.shedaniel.autoconfig;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class AutoConfigClient {
    private AutoConfigClient() {}

    public static <T extends ConfigData> Supplier<Screen> getConfigScreen(Class<T> configClass, Screen parent) {
        return () -> new ConfigScreen<>(AutoConfig.getConfigHolder(configClass), parent);
    }

    /** Edits the held config: a value is set by field name, saving saves the holder, closing returns to the parent. */
    public static final class ConfigScreen<T extends ConfigData> extends Screen {
        private final ConfigHolder<T> holder;
        private final Screen parent;

        ConfigScreen(ConfigHolder<T> holder, Screen parent) {
            super(Component.literal("Config"));
            this.holder = holder;
            this.parent = parent;
        }

        /** Parses the text as the field's type: a boolean, a number (0x for hex) or a constant's name. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void setValue(String fieldName, String text) throws ReflectiveOperationException {
            Field field = holder.getConfig().getClass().getField(fieldName);
            Class<?> type = field.getType();
            Object value;
            if (type == boolean.class) value = Boolean.parseBoolean(text);
            else if (type == int.class) value = Integer.decode(text);
            else if (type == double.class) value = Double.parseDouble(text);
            else if (type.isEnum()) value = Enum.valueOf((Class<? extends Enum>) type, text);
            else throw new IllegalArgumentException("Unsupported field type " + type);
            field.set(holder.getConfig(), value);
        }

        public void save() {
            holder.save();
        }

        public void onClose() {
            Minecraft.getInstance().setScreen(parent);
        }
    }
}
