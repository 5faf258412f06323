// Stand-in for Minecraft's MutableComponent (the host is not served here): literal or translatable text with a style.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * One text or translation key with its arguments and a style; unlike Minecraft's MutableComponent,
 * it holds no sibling components.
 */
public final class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Through this stub's Style, any format replaces the kept colour, even bold or reset, which
     * Minecraft applies on top of the colour or clears to the empty style.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    @Override
    public String getString() {
        return key == null ? text : translate(Language.getInstance().getOrDefault(key));
    }

    /** Fills %s and %n$s with the arguments; a bad template shows as it is. */
    private String translate(String template) {
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(template);
        int last = 0;
        int next = 0;
        while (m.find()) {
            sb.append(template, last, m.start());
            last = m.end();
            String type = m.group(2);
            if (type.equals("%") && m.group(1) == null) {
                sb.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (!type.equals("s") || index < 0 || index >= args.length) return template;
            sb.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
        }
        return sb.append(template.substring(last)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
            && Arrays.equals(args, c.args) && style.equals(c.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style);
    }

    @Override
    public String toString() {
        return key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
