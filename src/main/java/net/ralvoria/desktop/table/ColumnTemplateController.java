/*
 * Builds column display templates from a key alone. all() lists four common keys, byKey returns
 * one, and byKeys returns several from a comma-separated list. All three go through templateFor,
 * so each request computes fresh results and nothing is cached.
 */
package net.ralvoria.desktop.table;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralvoria.desktop.table.dto.ColumnTemplate;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api-x/v1/table/column-templates")
public class ColumnTemplateController {

    @GetMapping
    public Map<String, ColumnTemplate> all() {
        // LinkedHashMap keeps the order TEXT, INTEGER, FLOAT, STRING in the returned JSON object.
        Map<String, ColumnTemplate> result = new LinkedHashMap<>();
        for (ColumnTemplate template : commonTemplates()) {
            result.put(template.key(), template);
        }
        return result;
    }

    @GetMapping("/{key}")
    public ColumnTemplate byKey(@PathVariable String key) {
        return templateFor(key);
    }

    @GetMapping("/by-keys")
    public List<ColumnTemplate> byKeys(@RequestParam String keys) {
        // For keys 'INTEGER, ,FLOAT,INTEGER', trimming and dropping blanks leave INTEGER, FLOAT,
        // INTEGER. distinct keeps first occurrences, which gives two templates in that order.
        return Arrays.stream(keys.split(","))
                .map(String::trim)
                .filter(s -> !s.isBlank())
                .distinct()
                .map(this::templateFor)
                .toList();
    }

    private List<ColumnTemplate> commonTemplates() {
        return List.of(
                templateFor("TEXT"),
                templateFor("INTEGER"),
                templateFor("FLOAT"),
                templateFor("STRING")
        );
    }

    private ColumnTemplate templateFor(String key) {
        // Any key is accepted: only INTEGER and FLOAT keep their own type and a 96 px width, while
        // every other key, TEXT and unknown ones included, becomes STRING at 140 px.
        final String type = switch (key) {
            case "INTEGER" -> "INTEGER";
            case "FLOAT" -> "FLOAT";
            default -> "STRING";
        };
        final int width = switch (key) {
            case "INTEGER", "FLOAT" -> 96;
            default -> 140;
        };
        return new ColumnTemplate(
                key,
                "VCF preview",
                null,
                type,
                true,
                key + " column",
                Map.of("value", width, "unit", "PX")
        );
    }
}
