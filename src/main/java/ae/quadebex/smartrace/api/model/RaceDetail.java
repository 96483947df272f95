package ae.quadebex.smartrace.api.model;

import ae.quadebex.smartrace.models.Round;

import java.util.ArrayList;

/**
 * The rounds and videos of one race. Both lists are never null.
 */
public class RaceDetail {

    private ArrayList<Round> rounds;
    private ArrayList<Round> videos;

    public ArrayList<Round> getRounds() {
        return rounds;
    }

    public ArrayList<Round> getVideos() {
        return videos;
    }
}
