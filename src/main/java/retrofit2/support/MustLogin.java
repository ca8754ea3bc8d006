package retrofit2.support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a gateway call that needs a signed-in user. The gateway client (com.cytavel.networking.http.core.Fetcher)
 * does not send such a call while no token is known; it answers it with code {@link #NOT_LOGIN_CODE}.
 */
@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MustLogin {
    /** The code a call gets when it needs a user and none is signed in (the gateway's "token invalid" code). */
    int NOT_LOGIN_CODE = 103;
}
