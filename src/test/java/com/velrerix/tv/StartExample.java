/*
 * Drives a full app start from a script. Each line is split into a method and JSON arguments, sent
 * on the channel, and its answer printed. Every newly created player id gets one event listener.
 * The main looper then advances a second after each call. Destroying the activity at the end shows
 * what teardown prints.
 */
package com.velrerix.tv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Starts the app and plays Dart's part: each line of the calls file (-Dcalls, a method and then
 * its arguments as a JSON object) goes to "exo_player", and its answer and every event of each
 * player it created are printed; the main looper then runs a second of its clock.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dart dart = new Dart(controller.get().getFlutterEngine().getDartMessenger());
        Set<Object> players = new HashSet<>();
        // Without -Dcalls, the file example/calls.txt relative to the working directory is read.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // The line splits at the first run of whitespace, so the JSON part may itself contain
            // spaces.
            String[] call = line.trim().split("\\s+", 2);
            // A blank line trims to "", and splitting that gives a single empty string, so it is
            // skipped.
            if (call[0].isEmpty()) {
                continue;
            }
            Map<String, Object> arguments = new LinkedHashMap<>();
            JSONObject json = new JSONObject(call.length > 1 ? call[1] : "{}");
            // The method reference turns json.keys() into an Iterable for the for-each loop.
            for (String key : (Iterable<String>) json::keys) {
                // A JSON null becomes a Java null instead of JSONObject.NULL.
                arguments.put(key, json.isNull(key) ? null : json.get(key));
            }
            Object answer = dart.call(call[0], arguments);
            System.out.println("> " + line.trim() + "\n< " + answer);
            // players.add is false for an id already seen, such as a reinitialized one, so no
            // player gets a second listener.
            if ("initialize".equals(call[0]) && answer instanceof Long && players.add(answer)) {
                dart.stream("listen", (Long) answer, event -> System.out.println("  event " + answer + ": " + event));
            }
            Dart.idle(1_000);
        }
        controller.destroy();
        System.out.println("activity destroyed");
    }
}
