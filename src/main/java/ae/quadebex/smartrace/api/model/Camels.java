/*
 * Keeps a list of camels with voting figures and sorts that list in place on request, either by
 * neck number or by vote count, through two comparators whose boolean flag picks the direction.
 */
package ae.quadebex.smartrace.api.model;

import ae.quadebex.smartrace.models.Camel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Camels {

    private List<Camel> camels;
    private int remainingChances;
    private boolean isVoted;
    private int totalVotes;

    public int getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(int totalVotes) {
        this.totalVotes = totalVotes;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setVoted(boolean voted) {
        isVoted = voted;
    }

    public List<Camel> getCamels() {
        return camels;
    }



    /**
     * Sorts the held list itself and returns that same list, so earlier getCamels results see the
     * new order. sortMode 0 picks neck number and any other value picks votes; a null list makes
     * Collections.sort throw.
     */
    public List<Camel> getSortedCamels(int sortMode, boolean flag) {
        if (sortMode == 0)
            Collections.sort(camels, new NeckNumberComparator(flag));
        else
            Collections.sort(camels, new VoteComparator(flag));
        return camels;
    }

    public void setCamels(List<Camel> camels) {
        this.camels = camels;
    }

    public int getRemainingChances() {
        return remainingChances;
    }


    class VoteComparator implements Comparator<Camel> {
        boolean flag;

        public VoteComparator(boolean flag) {
            this.flag = flag;
        }

        @Override
        public int compare(Camel one, Camel another) {
            // flag true gives votes descending: votes 3 and 7 give 7 - 3 = 4, so the 7-vote camel
            // comes first.
            if (flag)
                return  (another.getVoteCount() - one.getVoteCount());
            else
                return  (one.getVoteCount() - another.getVoteCount());
        }
    }

    class NeckNumberComparator implements Comparator<Camel> {
        boolean flag;

        public NeckNumberComparator(boolean flag) {
            this.flag = flag;
        }

        @Override
        public int compare(Camel one, Camel another) {
            // flag true gives neck numbers ascending, the opposite of VoteComparator. Each neck
            // number string must parse as an int, or parseInt throws NumberFormatException.
            if (flag)
                return  (Integer.parseInt(one.getNeckNumber()) - Integer.parseInt(another.getNeckNumber()));
            else
                return  (Integer.parseInt(another.getNeckNumber()) - Integer.parseInt(one.getNeckNumber()));
        }
    }

}
