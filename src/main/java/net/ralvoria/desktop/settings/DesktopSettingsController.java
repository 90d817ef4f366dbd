/*
 * Answers the client's SQL query, column selection and user settings requests with fixed values
 * and stores nothing. Every read is therefore empty or constant, whatever was written before.
 */
package net.ralvoria.desktop.settings;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DesktopSettingsController {

    @GetMapping("/api-x/sql-queries")
    public List<Object> sqlQueries() {
        return List.of();
    }

    @PostMapping("/api-x/sql-queries")
    public Map<String, Object> saveSqlQuery(@RequestBody Map<String, Object> body) {
        // Returns the posted body unchanged, so the client sees its save accepted even though
        // nothing is kept; saveSelectedColumns does the same.
        return body;
    }

    @DeleteMapping("/api-x/sql-queries")
    public void deleteSqlQuery() {
        // SQL queries are not stored, so there is nothing to delete.
    }

    @GetMapping("/api-x/selected-columns")
    public List<Object> selectedColumns() {
        return List.of();
    }

    @PostMapping("/api-x/selected-columns")
    public Map<String, Object> saveSelectedColumns(@RequestBody Map<String, Object> body) {
        return body;
    }

    @DeleteMapping("/api-x/selected-columns")
    public void deleteSelectedColumns() {
        // Column selections are not stored, so there is nothing to delete.
    }

    @GetMapping("/api-x/v1/user-settings")
    public Map<String, Object> userSettings() {
        // Fixed settings: account id 0 and no default view presets, returned as an immutable
        // Map.of.
        return Map.of("accountId", 0, "defaultViewPresets", List.of());
    }

    @PostMapping("/api-x/v1/user-settings/actions/set-default-view-preset")
    public Map<String, Object> setDefaultViewPreset() {
        // Takes no input and returns the same fixed settings, so setting or clearing a preset
        // changes nothing.
        return userSettings();
    }

    @PostMapping("/api-x/v1/user-settings/actions/clear-default-view-preset")
    public Map<String, Object> clearDefaultViewPreset() {
        return userSettings();
    }
}
