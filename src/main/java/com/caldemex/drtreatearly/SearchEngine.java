/*
 * Holds the lifestyle-to-condition table as a lazily created singleton. SplashActivity calls load
 * once at launch, search then lists the lifestyles that match a query, and findResults gives one
 * lifestyle's conditions and pages as two parallel lists. Visit logs are also written from here
 * through DropboxManager. Table access is synchronized, so loading and searching from different
 * threads cannot interleave.
 */
package com.caldemex.drtreatearly;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows which health conditions each lifestyle leads to, from the assets file lifestyles.tsv:
 * one line a condition, as lifestyle, condition and the address of a page about it, split by tabs.
 */
public class SearchEngine {

    static final String DATA_FILE = "lifestyles.tsv";

    private static SearchEngine instance = null;

    /** Lifestyle to its conditions, each with its page, in the file's order. */
    private final Map<String, Map<String, String>> lifestyles = new LinkedHashMap<>();

    public static synchronized SearchEngine getInstance() {
        if (instance == null)
            instance = new SearchEngine();
        return instance;
    }

    private SearchEngine() {
    }

    /** Reads the data file; later calls keep what the first one read. */
    public synchronized void load(AssetManager assets) {
        // An empty table, as after a failed read, lets a later call try again.
        if (!lifestyles.isEmpty())
            return;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(DATA_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                // Each kept line needs at least three tab-separated fields; fields past the third
                // are ignored.
                String[] fields = line.split("\t");
                if (!lifestyles.containsKey(fields[0]))
                    lifestyles.put(fields[0], new LinkedHashMap<String, String>());
                // A repeated lifestyle and condition pair keeps its first position but takes the
                // later page.
                lifestyles.get(fields[0]).put(fields[1], fields[2]);
            }
        } catch (IOException e) {
            Log.e(SplashActivity.logTag, "Could not read " + DATA_FILE, e);
        }
    }

    /** Adds each lifestyle whose name holds the query, ignoring case; an empty query adds all. */
    public synchronized void search(String query, List<String> results) {
        // Results are appended to the given list, not cleared first, in file order; the query TEA
        // matches a lifestyle named green tea.
        for (String lifestyle : lifestyles.keySet())
            if (lifestyle.toLowerCase().contains(query.toLowerCase()))
                results.add(lifestyle);
    }

    /** Adds the lifestyle's conditions to keywords and, at the same index, their pages to descriptions. */
    public synchronized void findResults(String lifestyle, List<String> keywords, List<String> descriptions) {
        // An unknown lifestyle adds nothing to either list.
        Map<String, String> conditions = lifestyles.get(lifestyle);
        if (conditions == null)
            return;
        for (Map.Entry<String, String> condition : conditions.entrySet()) {
            keywords.add(condition.getKey());
            descriptions.add(condition.getValue());
        }
    }

    /** Uploads a log file with the current time to /<deviceId>/<name> on its own thread. */
    public void createLogFileAsync(final String name) {
        // The new thread keeps the network call off the caller's thread; a failure is only logged.
        new Thread(new Runnable() {
            public void run() {
                createLogFile(name);
            }
        }).start();
    }

    void createLogFile(String name) {
        // The content is the current time in Date.toString form; overwrite false means an existing
        // name gets a renamed copy instead.
        byte[] content = new Date().toString().getBytes();
        DropboxManager.getInstance().uploadFile("/" + SplashActivity.deviceId + "/" + name, new ByteArrayInputStream(content), content.length, false);
    }
}
