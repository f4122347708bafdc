package unnamed;

import java.util.Vector;

/**
 * A party: its members (UiElement rows, the leader first), the member count the server reports
 * for parties whose member list holds only the leader, and whether it is closed to requests.
 */
public final class AccessFilter {
    /** Most members a party can hold. */
    private static final int MAX_MEMBERS = 5;

    public Vector members = new Vector();
    public boolean locked;
    public int count;

    public final boolean isEmpty() {
        return this.members.isEmpty();
    }

    /** The local player leads the party when the first member carries the avatar's name. */
    public final boolean isLeader() {
        if (this.members.isEmpty()) {
            return false;
        }
        UiElement leader = (UiElement) this.members.firstElement();
        Avatar avatar = Avatar.getInstance();
        return avatar != null && leader.label != null && leader.label.equals(avatar.nameText);
    }

    /** Names are compared ignoring case. */
    public final boolean hasMember(String name) {
        for (int i = 0; i < this.members.size(); i++) {
            UiElement member = (UiElement) this.members.elementAt(i);
            if (member.label != null && member.label.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Uses the larger of the reported count and the listed members. */
    public final boolean isFull() {
        return Math.max(this.count, this.members.size()) >= MAX_MEMBERS;
    }
}
