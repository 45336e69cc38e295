package androidbase.constant;

import com.sv.svl.l.R;

/**
 * In-layout overlay dialogs shown by AppbaseActivity.showOverlay: title (0 = none), message and
 * button texts. With two buttons the first one is the cancel side.
 */
public enum OVERLAY {
    // discard the comment being written
    NO_800002(0, R.string.STAB0417, R.string.STAB0715, R.string.STAB0418),
    // reset the schedule lock password
    NO_800101(R.string.STAB0114, R.string.STAB0115, R.string.SUIN0006, R.string.SUIN0007),
    // delete a comment
    NO_800102(0, R.string.STAB0419, R.string.SUIN0006, R.string.SUIN0007),
    // delete a reply
    NO_800103(0, R.string.STAB0420, R.string.SUIN0006, R.string.SUIN0007),
    // delete a schedule
    NO_800105(0, R.string.STAB0466, R.string.SUIN0006, R.string.SUIN0007),
    // refund policy declined
    NO_800106(0, R.string.STAB0201, R.string.SUIN0006, R.string.SUIN0007),
    // invalid email
    NO_801103(0, R.string.SUEM0004, R.string.SUIN0007),
    // code shorter than 6
    NO_801105(0, R.string.SUMO0008, R.string.SUIN0007),
    // empty input
    NO_801107(0, R.string.STAB0462, R.string.SUIN0007),
    // wrong password
    NO_801108(0, R.string.SULI0016, R.string.SUIN0007),
    // password shorter than 6
    NO_801109(0, R.string.SUPW0004, R.string.SUIN0007),
    // new passwords differ
    NO_801110(0, R.string.SUPW0003, R.string.SUIN0007),
    // background applied
    NO_801111(0, R.string.STAB0354, R.string.SUIN0007),
    // special characters in the name
    NO_801116(R.string.SUNM0001, R.string.SUNM0005, R.string.SUIN0007),
    // password changed
    NO_801118(0, R.string.SUPW0005, R.string.SUIN0007),
    // minimum amount (the caller rewrites the message with the amount)
    NO_801202(R.string.STAB0231, R.string.STAB0236, R.string.SUIN0007),
    // terms declined
    NO_801206(0, R.string.SUPR0002, R.string.SUPR0007),
    // privacy policy declined
    NO_801207(0, R.string.SUPR0003, R.string.SUPR0007),
    // same mobile number as now
    NO_801218(0, R.string.SUMO0010, R.string.SUIN0007),
    // no account for the email
    NO_801301(R.string.SULI0013, R.string.SUEM0006, R.string.SUIN0007),
    // redeem requested
    NO_801302(0, R.string.STAB0246, R.string.SUIN0007),
    // report sent
    NO_801304(0, R.string.STAB0421, R.string.SUIN0007),
    // network error
    NO_801307(0, R.string.STAB0461, R.string.SUPR0007);

    public final int TITLE_STRING_ID;
    public final int MESSAGE_STRING_ID;
    public final int[] BTN_STRING_IDS;

    OVERLAY(int titleStringId, int messageStringId, int... btnStringIds) {
        this.TITLE_STRING_ID = titleStringId;
        this.MESSAGE_STRING_ID = messageStringId;
        this.BTN_STRING_IDS = btnStringIds;
    }
}
