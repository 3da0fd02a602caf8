/*
 * Unit tests, run on SdkTestCase's game activity, that pin down rules of AccUtils. They cover
 * which usernames a player may choose, which stored ids already count as usernames, and how
 * mainland mobile numbers are masked. They also cover how the privacy text becomes at most three
 * clickable bracketed titles, each opening AccountWebView with one document's address.
 */
package com.nortator.games.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nortator.games.sdk.account.core.ui.AccountWebView;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.support.SdkTestCase;

import org.junit.Test;

import java.util.Arrays;
import java.util.Comparator;

/**
 * AccUtils' account-name, masking and privacy-link rules that the pages rest on.
 */
public class AccUtilsRulesTest extends SdkTestCase {

    @Test
    public void customAccountRules() {
        // A new username (set-account page): 6 to 18 ASCII letters and digits, a letter first, a digit somewhere.
        assertTrue(AccUtils.checkCustomAccount("abc123"));
        assertTrue(AccUtils.checkCustomAccount("a12345678901234567"));
        // Each false case breaks exactly one rule: 5 characters, 19 characters, a leading digit,
        // no digit, or an underscore.
        assertFalse(AccUtils.checkCustomAccount("abc12"));
        assertFalse(AccUtils.checkCustomAccount("a123456789012345678"));
        assertFalse(AccUtils.checkCustomAccount("1abcde"));
        assertFalse(AccUtils.checkCustomAccount("abcdef"));
        assertFalse(AccUtils.checkCustomAccount("abc12_"));
        assertFalse(AccUtils.checkCustomAccount(""));
        // A stored refid counts as a username (account safety hides "set account") when it ends in a
        // letter, is all digits, or mixes ASCII letters and digits; an empty one offers the button.
        assertTrue(AccUtils.setCustomAccount("user_a"));
        assertTrue(AccUtils.setCustomAccount("123456"));
        assertTrue(AccUtils.setCustomAccount("ab12"));
        // ab_12 meets none of the three conditions: it ends in a digit, is not all digits, and its
        // underscore breaks the letters-and-digits mix. user_a passes only because it ends in a
        // letter.
        assertFalse(AccUtils.setCustomAccount("ab_12"));
        assertFalse(AccUtils.setCustomAccount(""));
    }

    @Test
    public void onlyMainlandMobilesAreMasked() {
        // Only an 11-digit number starting with 1 is masked, keeping its first three and last four
        // digits. A leading 2, a twelfth digit or a letter leaves the text as it is, and null
        // becomes empty.
        assertEquals("138****5678", AccUtils.setEncryptAccount("13812345678"));
        assertEquals("23812345678", AccUtils.setEncryptAccount("23812345678"));
        assertEquals("138123456789", AccUtils.setEncryptAccount("138123456789"));
        assertEquals("1381234567x", AccUtils.setEncryptAccount("1381234567x"));
        assertEquals("", AccUtils.setEncryptAccount(null));
    }

    private static ClickableSpan[] links(SpannableString text) {
        // getSpans returns spans in no guaranteed order, so they are sorted by start offset to
        // line them up with the document list.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        return links;
    }

    @Test
    public void privacyTextLinksItsFirstThreeBracketPairsToTheDocuments() {
        // The privacy text is the app's own string resource, looked up by name, so the checks
        // apply to whatever wording it ships.
        String privacy = game.getString(ResourcesUtil.getString("dl_sdk_acc_privacy_text"));
        SpannableString text = AccUtils.getClickableSpan(game, privacy, false);
        ClickableSpan[] links = links(text);
        String[] documents = {"https://r.example/useragreement", "https://r.example/privacyguide",
                "https://r.example/privacyguidechildren"};
        assertEquals(3, links.length);
        for (int i = 0; i < 3; i++) {
            // Span offsets are applied to the original string, which assumes the spannable keeps
            // its characters at the same offsets; each link must cover a whole title, brackets
            // included.
            String linked = privacy.substring(text.getSpanStart(links[i]), text.getSpanEnd(links[i]));
            assertTrue(linked, linked.startsWith("《") && linked.endsWith("》"));
            // Advancing the clock a second keeps each click more than ButtonUtils' 500 ms after
            // the one before.
            idle(1000);
            links[i].onClick(new View(game));
            // Robolectric records started activities instead of launching them; the next one
            // recorded is the page this click asked for.
            Intent page = shadowOf(game).getNextStartedActivity();
            assertEquals(AccountWebView.class.getName(), page.getComponent().getClassName());
            assertEquals(documents[i], page.getStringExtra("ACCOUNT_WEBVIEW_UEL"));
        }
        // At most three links; an unpaired bracket gets none.
        assertEquals(3, links(AccUtils.getClickableSpan(game, "《一》《二》《三》《四》", false)).length);
        ClickableSpan[] one = links(AccUtils.getClickableSpan(game, "a《一》b《", false));
        assertEquals(1, one.length);
    }
}
