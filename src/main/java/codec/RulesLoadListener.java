package codec;

import app.form.rules.SectionElement;

/**
 * Told of the rule tree a rules file gave (FormRulesParser.chooseRulesFile/loadRules): the parsed
 * rules, or null when loading failed or the rules were found faulty.
 */
public interface RulesLoadListener {

	void onRulesLoaded(SectionElement rules);
}
