/*
 * Loads books.json from assets once, when constructed, and keeps the books by name in file order;
 * the getters read that map without touching assets again.
 */
package literature;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.AppConfig;
import utils.AssetUtils;

/**
 * The literature books shipped in assets: each has an author and its sections in reading order.
 */
public class BookRepository {
    /**
     * Filled by Gson from each array element; sections keep the order they have in the file.
     */
    static class Book {
        String name;
        String author;
        LinkedHashMap<String, String> sections;
    }

    private final Map<String, Book> books = new LinkedHashMap<>();

    public BookRepository() {
        String json = AssetUtils.readAsset(AppController.getInstance(), AppConfig.basePath + "/books.json");
        List<Book> list = new Gson().fromJson(json, new TypeToken<List<Book>>() {}.getType());
        for (Book book : list) {
            // A repeated name replaces the earlier book's value but keeps the earlier position.
            books.put(book.name, book);
        }
    }

    /** Book name to author. */
    public Iterable<Map.Entry<String, String>> getBooks() {
        // A fresh map on every call, so changing the returned entries never touches the stored
        // books.
        Map<String, String> authors = new LinkedHashMap<>();
        for (Book book : books.values()) {
            authors.put(book.name, book.author);
        }
        return authors.entrySet();
    }

    public String[] getBookNames() {
        return books.keySet().toArray(new String[0]);
    }

    /** Section title to text; empty for an unknown book. */
    public Map<String, String> getSections(String book) {
        Book found = books.get(book);
        // A known book returns its own sections map, not a copy.
        return found == null ? new LinkedHashMap<>() : found.sections;
    }
}
