// Stand-in for the maker's voice-skill SDK SkillActionListener: the callbacks the assistant's skill service makes.
package com.oplus.ovoiceskillservice;

public abstract class SkillActionListener {
    public abstract void onActionExecution(ISkillSession session, String action);

    public abstract void onCancel(ISkillSession session);

    public abstract void onSessionCreated(ISkillSession session);

    public abstract void onValueChanged(ISkillSession session, String value);
}
