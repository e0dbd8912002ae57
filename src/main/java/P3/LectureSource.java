/*
 * Holds one subject's materials grouped by chapter and flattens them once into the list the other
 * methods use. Flattening also stamps each material with its chapter and subject. reset makes the
 * first material current, so a subject is ready to use once LectureCatalog.getSubject has called
 * reset.
 */
package P3;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * One subject's lectures: its chapters ("Class>Chapter") of materials and the material in view.
 */
public class LectureSource {
    /** The subject's name. */
    public String prefix;
    /**
     * Maps each "Class>Chapter" key to its materials.
     */
    Map<String, List<LectureMaterial>> chapters;
    public List<LectureMaterial> materials = new ArrayList<>();
    /**
     * transient fields are left out of JSON and are set at run time.
     */
    transient LectureMaterial current;
    transient LectureCatalog catalog;

    /** Lists the chapters' materials in order, each knowing its chapter and subject. */
    public void loadMaterials() {
        // Runs only once: a non-empty list means the chapters were already flattened.
        if (!materials.isEmpty()) return;
        for (Map.Entry<String, List<LectureMaterial>> chapter : chapters.entrySet()) {
            for (LectureMaterial material : chapter.getValue()) {
                material.chapter = chapter.getKey();
                material.subject = this;
                materials.add(material);
            }
        }
    }

    /** The materials loaded, the first one is current when none is. */
    public void reset() {
        loadMaterials();
        // Needs at least one material.
        if (current == null) current = materials.get(0);
    }

    public LectureMaterial current() {
        return current;
    }

    /** The materials of a class ("" for all). */
    public List<LectureMaterial> lecturesFor(String classFilter) {
        List<LectureMaterial> found = new ArrayList<>();
        for (LectureMaterial material : materials) {
            // The ">" keeps the filter "SS1" from matching "SS10>Cells".
            if (classFilter.isEmpty() || material.chapter.startsWith(classFilter + ">")) found.add(material);
        }
        return found;
    }

    public List<String> getClassNames() {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        // "SS1>Cells" gives "SS1"; the set keeps each class once, in the order first seen.
        for (LectureMaterial material : materials) names.add(material.chapter.split(">")[0]);
        return new ArrayList<>(names);
    }

    /** File materials that are neither shipped nor downloaded. */
    public List<LectureMaterial> getMissingMaterials() {
        List<LectureMaterial> missing = new ArrayList<>();
        for (LectureMaterial material : materials) {
            if (material.needsDownload()) missing.add(material);
        }
        return missing;
    }
}
