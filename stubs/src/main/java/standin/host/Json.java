// Stand-in game host: a small JSON reader giving NBT tags (object, array, string, number, boolean), for lang and recipe files.
package standin.host;

import net.minecraft.nbt.*;

final class Json {
    private final String text;
    private int pos;

    private Json(String text) { this.text = text; }

    static Tag parse(String text) {
        Json json = new Json(text);
        Tag value = json.value();
        if (json.peek() != 0) {
            throw json.error();
        }
        return value;
    }

    private IllegalArgumentException error() { return new IllegalArgumentException("Bad JSON at character " + pos); }

    private char peek() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private boolean eat(char c) {
        if (peek() != c) {
            return false;
        }
        pos++;
        return true;
    }

    private void expect(char c) {
        if (!eat(c)) {
            throw error();
        }
    }

    private Tag value() {
        if (eat('{')) {
            CompoundTag object = new CompoundTag();
            if (!eat('}')) {
                do {
                    String key = string();
                    expect(':');
                    object.put(key, value());
                } while (eat(','));
                expect('}');
            }
            return object;
        }
        if (eat('[')) {
            ListTag array = new ListTag();
            if (!eat(']')) {
                do {
                    array.add(value());
                } while (eat(','));
                expect(']');
            }
            return array;
        }
        if (peek() == '"') {
            return StringTag.valueOf(string());
        }
        int start = pos;
        while (pos < text.length() && Character.isLetterOrDigit(text.charAt(pos)) || pos < text.length() && "+-.".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        String word = text.substring(start, pos);
        if (word.equals("true") || word.equals("false")) {
            return ByteTag.valueOf(word.equals("true"));
        }
        try {
            long number = Long.parseLong(word);
            return number == (int) number ? IntTag.valueOf((int) number) : LongTag.valueOf(number);
        } catch (NumberFormatException notWhole) {
            try {
                return DoubleTag.valueOf(Double.parseDouble(word));
            } catch (NumberFormatException e) {
                throw error();
            }
        }
    }

    private String string() {
        expect('"');
        StringBuilder out = new StringBuilder();
        for (char c; (c = text.charAt(pos++)) != '"'; ) {
            if (c == '\\') {
                c = text.charAt(pos++);
                int escape = "bfnrt".indexOf(c);
                if (c == 'u') {
                    c = (char) Integer.parseInt(text.substring(pos, pos += 4), 16);
                } else if (escape >= 0) {
                    c = "\b\f\n\r\t".charAt(escape);
                }
            }
            out.append(c);
        }
        return out.toString();
    }
}
