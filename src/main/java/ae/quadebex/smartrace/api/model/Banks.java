package ae.quadebex.smartrace.api.model;

/**
 * One bank of the bank list, filled by hand from the data array.
 */
public class Banks {

    private int id;
    private String name;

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
}
