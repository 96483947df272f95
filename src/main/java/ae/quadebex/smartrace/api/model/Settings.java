/*
 * Holds four lists of id-name pairs for nationality, track, registration type and age type, and
 * resolves an id to its name by scanning the matching list.
 */
package ae.quadebex.smartrace.api.model;

import java.util.List;

public class Settings {

    private List<KeyValue> nationality;
    private List<KeyValue> track;
    private List<KeyValue> registration;
    private List<KeyValue> age;


    /**
     * A linear scan that returns the name of the first match, so with duplicate ids the earlier
     * entry wins. It returns null when no id matches and throws NullPointerException if the list
     * was never set. The three lookups below behave the same way on their own lists.
     */
    public String getNationalityById(int id) {
        for (KeyValue kv : nationality) {
            // Example: with entries (1, "A") and (2, "B"), id 2 returns "B" and id 5 returns null.
            if (kv.getId() == id) {
                return kv.getName();
            }
        }
        return null;
    }
    public String getTrackById(int id) {
        for (KeyValue kv : track) {
            if (kv.getId() == id) {
                return kv.getName();
            }
        }
        return null;
    }

    public String getRegistrationTypeById(int id) {
        for (KeyValue kv : registration) {
            if (kv.getId() == id) {
                return kv.getName();
            }
        }
        return null;
    }

    public String getAgeTypeById(int id) {
        for (KeyValue kv : age) {
            if (kv.getId() == id) {
                return kv.getName();
            }
        }
        return null;
    }


    public List<KeyValue> getNationality() {
        return nationality;
    }

    public List<KeyValue> getTrack() {
        return track;
    }

    public List<KeyValue> getAge() {
        return age;
    }

    public List<KeyValue> getRegistration() {
        return registration;
    }

    public void setRegistration(List<KeyValue> registration) {
        this.registration = registration;
    }

    /**
     * An id-name pair with a checked flag that starts false; it has no no-argument constructor, so
     * instances come from the two-argument one.
     */
    public static class KeyValue {

        private int id;
        private String name;
        private boolean isChecked;

        public KeyValue(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
