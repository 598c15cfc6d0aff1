package com.zenlemex.chatapp.mine.edituser.ui;

/**
 * Edits the nickname, as EditBioActivity edits the bio.
 */
public class EditNicknameActivity extends EditBioActivity {

    @Override
    protected boolean editsNickname() {
        return true;
    }
}
