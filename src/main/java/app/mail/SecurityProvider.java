package app.mail;

import java.security.Provider;

/**
 * The provider MailSender registers before any mail session exists. It adds no services of its
 * own: it is appended after the platform's providers, which keep serving TLS for SMTP.
 */
public class SecurityProvider extends Provider {

    public SecurityProvider() {
        super("VaultMailSecurity", 1.0, "Security provider registered by MailSender");
    }
}
