/*
 * Checks the builders without a server: the authorization info, e-mail rendering, bean decryption
 * and password generation. Each test builds its inputs in memory and asserts on what build returns
 * or throws.
 */
package com.norvanex.handelion.core.bl.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvanex.handelion.core.security.EncryptionStrategy;
import com.norvanex.handelion.model.entity.Email;
import com.norvanex.handelion.model.entity.EmailTemplate;
import com.norvanex.handelion.model.entity.Permission;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.reference.UserRole;
import com.norvanex.handelion.presentation.dto.UserListItemDTO;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.apache.shiro.authz.AuthorizationInfo;
import org.junit.jupiter.api.Test;

/**
 * The rules of the builders the jobs rest on, without a server.
 */
class BuildersTest {

    /**
     * Roles are reduced to their names and permissions to their codes, with duplicate codes merged
     * into a single entry.
     */
    @Test
    void authorizationInfoHoldsRoleNamesAndPermissionCodes() {
        Role admin = new Role();
        admin.setName(UserRole.Admin);
        Role tbo = new Role();
        tbo.setName(UserRole.TBO);
        Permission edit = new Permission();
        edit.setCode("usr:edit");
        // Has the same code as edit, so the expected set of two codes shows that duplicates
        // collapse.
        Permission sameCode = new Permission();
        sameCode.setCode("usr:edit");
        Permission view = new Permission();
        view.setCode("ba:self:view");

        AuthorizationInfo info = new DefaultAuthorizationInfoBuilder()
                .withRoles(Arrays.asList(admin, tbo))
                .withPermissions(Arrays.asList(edit, sameCode, view)).build();

        // Set.of equality ignores order, so the builder may return roles and permissions in any
        // order.
        assertEquals(Set.of("Admin", "TBO"), info.getRoles());
        assertEquals(Set.of("usr:edit", "ba:self:view"), info.getStringPermissions());

        // A builder given nothing still yields non-null empty sets, since isEmpty is called on
        // both without a null guard.
        AuthorizationInfo none = new DefaultAuthorizationInfoBuilder().build();
        assertTrue(none.getRoles().isEmpty() && none.getStringPermissions().isEmpty());
    }

    @Test
    void emailTemplateIsRenderedAndPlainTextDerivedFromHtml() {
        EmailTemplate template = new EmailTemplate();
        template.setSubject("Hello ${name}");
        template.setMessage("<p>Your token: <b>${token}</b></p>");

        // The subject passed to withSubject is dropped because the template's own subject wins,
        // for example "Hello ${name}" with name=Ann gives "Hello Ann".
        Email email = new DefaultEmailBuilder().withRecipients("a@example.com").withSender("s@example.com")
                .withSubject("ignored").withTemplate(template)
                .withTemplateParams(Map.of("name", "Ann", "token", "T0K")).build();

        assertEquals("Hello Ann", email.getSubject());
        assertEquals("<p>Your token: <b>T0K</b></p>", email.getMessage());
        // With no plain text in the template, tags are stripped from the rendered HTML, so
        // "<p>Your token: <b>T0K</b></p>" gives "Your token: T0K".
        assertEquals("Your token: T0K", email.getPlainMessage());
        assertEquals("a@example.com", email.getRecipients());
        assertEquals("s@example.com", email.getSender());

        // Once the template has its own plain text, that text is rendered with the same parameters
        // instead of being taken from the HTML.
        template.setPlainMessage("Token ${token}");
        assertEquals("Token T0K", new DefaultEmailBuilder().withTemplate(template)
                .withTemplateParams(Map.of("name", "Ann", "token", "T0K")).build().getPlainMessage());
    }

    @Test
    void emailWithoutTemplateKeepsMessageAndBrokenTemplateFails() {
        // Without a template, the message is kept as given and its plain text still comes from
        // stripping the tags.
        Email email = new DefaultEmailBuilder().withSubject("S").withMessage("<p>a <i>b</i></p>").build();
        assertEquals("S", email.getSubject());
        assertEquals("a b", email.getPlainMessage());

        EmailTemplate broken = new EmailTemplate();
        broken.setSubject("x");
        // A placeholder with no matching parameter makes build throw IllegalStateException rather
        // than leave the placeholder in place.
        broken.setMessage("${missing}");
        assertThrows(IllegalStateException.class,
                () -> new DefaultEmailBuilder().withTemplate(broken).withTemplateParams(Map.of()).build());
    }

    @Test
    void decryptedBuilderFailsOnAStoredValueItCannotDecode() {
        UserListItemDTO user = new UserListItemDTO();
        user.setLastName("Lee");
        EncryptionStrategy strategy = new EncryptionStrategy() {
            @Override
            public String encode(String plain) {
                return plain;
            }

            @Override
            public String decode(String encoded) {
                // Null passes through as null, so only lastName, the one non-null @Encrypted
                // field, reaches the throw.
                if (encoded != null) {
                    throw new IllegalArgumentException("not a cipher text: " + encoded);
                }
                return null;
            }
        };
        // The strategy's IllegalArgumentException comes out of build as IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> new DecryptedBeanSecuredBuilder().withBean(user).withEncryptionStrategy(strategy).build());
    }

    @Test
    void passwordHasTheAskedLengthAndCharacters() {
        String numeric = new DefaultPasswordBuilder().length(40)
                .withCharactersType(PasswordBuilder.CharactersType.NUMERIC).build();
        String alphabetic = new DefaultPasswordBuilder().length(40)
                .withCharactersType(PasswordBuilder.CharactersType.ALPHABETIC).build();
        String alphanumeric = new DefaultPasswordBuilder().length(200)
                .withCharactersType(PasswordBuilder.CharactersType.ALPHANUMERIC).build();
        // With no settings, the builder gives eight printable ASCII characters, from space (0x20)
        // to tilde (0x7e), as the pattern below checks.
        String ascii = new DefaultPasswordBuilder().build();

        // The password itself is the failure message, so a mismatch shows the actual string.
        assertTrue(numeric.matches("[0-9]{40}"), numeric);
        assertTrue(alphabetic.matches("[A-Za-z]{40}"), alphabetic);
        assertTrue(alphanumeric.matches("[A-Za-z0-9]{200}"), alphanumeric);
        assertTrue(ascii.matches("[\\x20-\\x7e]{8}"), ascii);
    }
}
