// Stand-in for the maker's voice-skill SDK @SkillActions: marks the class that handles a skill's actions.
package com.oplus.ovoiceskillservice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SkillActions {
}
