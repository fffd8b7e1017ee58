package app.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an ini style file: "[section]" headers followed by "key=value" lines. Lines starting with
 * ';' or '#' are comments. Sections and keys keep their order.
 */
public final class IniFile {
    private final Map sections = new LinkedHashMap();

    public IniFile(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        Map section = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                String name = line.substring(1, line.length() - 1).trim();
                section = (Map) sections.get(name);
                if (section == null) {
                    section = new LinkedHashMap();
                    sections.put(name, section);
                }
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0 || section == null) continue;
            section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    /** @return section name → (key → value) */
    public final Map getSections() {
        return sections;
    }
}
