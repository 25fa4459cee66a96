// Stand-in for the maker's voice-skill SDK ISkillSession: one request of the assistant, answered with a card.
package com.oplus.ovoiceskillservice;

import java.util.Map;

public interface ISkillSession {
    Map<String, Object> getParameters();

    void completeAction(int resultCode, Object card);
}
