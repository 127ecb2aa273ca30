/*
 * Immutable holder for one account's user id, access token, refresh token and active service id,
 * with a mutable builder that gathers the same four values and hands them to the constructor in
 * build(). Values are stored exactly as given, with no checks for null or zero.
 */
package no.evralia.cardboard.login.account;

public class AccountDetails {
    private final long userId;
    private final String token;
    private final String refreshToken;
    private final String activeServiceId;

    public AccountDetails(long userId, String token, String refreshToken, String activeServiceId) {
        this.userId = userId;
        this.token = token;
        this.refreshToken = refreshToken;
        this.activeServiceId = activeServiceId;
    }

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() { return refreshToken; }

    public String getActiveServiceId() {
        return activeServiceId;
    }

    /**
     * Builder fields start at 0 and null, so build() on an untouched builder yields userId 0 and
     * null strings. Setters can be called in any order or repeated, and the last value wins.
     */
    public static class AccountDetailsBuilder {
        private long userId;
        private String token;
        private String refreshToken;
        private String activeServiceId;

        public AccountDetailsBuilder userId(long userId) {
            this.userId = userId;
            return this;
        }

        public AccountDetailsBuilder token(String token) {
            this.token = token;
            return this;
        }

        public AccountDetailsBuilder refreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public AccountDetailsBuilder activeServiceId(String activeServiceId) {
            this.activeServiceId = activeServiceId;
            return this;
        }

        public AccountDetails build() {
            return new AccountDetails(userId, token, refreshToken, activeServiceId);
        }
    }
}
