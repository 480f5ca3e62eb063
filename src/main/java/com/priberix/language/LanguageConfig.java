/*
 * Mutable holder for the recorded system locale and the offered languages, initially every
 * Language constant.
 */
package com.priberix.language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageConfig {
    public Locale locale = Locale.ENGLISH;
    public List<Language> languages = new ArrayList<>(Arrays.asList(Language.values()));
}
