// Stand-in for Minecraft's MutableComponent (host): text, its style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }
    public List<Component> getSiblings() { return siblings; }
    public ChatFormatting getStyle() { return style; }

    /**
     * Keeps only the last formatting given, whereas Minecraft's withStyle adds each one to the
     * existing style.
     */
    public MutableComponent m_130940_(ChatFormatting format) { style = format; return this; }
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }

    /** A translation missing from the lang files shows its key, as the game does. */
    @Override
    public String getString() {
        String own = text;
        if (key != null) {
            String pattern = Language.get(key);
            Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
            // Arguments go through String.format here, while Minecraft parses only %s and %n$s
            // itself.
            own = pattern == null ? key : String.format(pattern, shown);
        }
        StringBuilder sb = new StringBuilder(own);
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
