package io.ixdenor.pos.cashier.fragment.login;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;

import org.junit.Test;

/** Account login against the shop server's stand-in. */
public class LoginTest extends AppTestBase {

    @Test
    public void accountLoginOpensTheMainScreen() {
        login("cashier", "111111");
        assertNotNull(CashierPool.loginResult);
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        click(R.id.rbInputLogin);
        type(R.id.edtAccount, "cashier");
        type(R.id.edtPassword, "000000");
        type(R.id.edtMerchantId, "100001");
        click(R.id.btnLogin);
        waitFor(() -> latestToast() != null);
        assertTrue(latestToast(), latestToast().contains("密码"));
        assertNotNull(shown(LoginFragment.class.getName()));
        assertNull(shown("io.ixdenor.pos.cashier.fragment.MainFragment"));
    }
}
