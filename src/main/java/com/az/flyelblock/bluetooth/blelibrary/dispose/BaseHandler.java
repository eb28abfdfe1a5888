/*
 * Routes a decrypted lock reply along a linked chain of handlers; the first whose action code
 * prefixes the reply consumes it.
 */
package com.az.flyelblock.bluetooth.blelibrary.dispose;

/**
 * 锁应答的处理链。value 是解密后的应答（小写十六进制），前 4 个字符是应答类型（action）；
 * 类型相符的处理者接下应答，否则交给下一个。
 */
public abstract class BaseHandler {

    private BaseHandler nextHandler;

    public void setNextHandler(BaseHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    public void handlerRequest(String value, int style) {
        if (value.startsWith(action())) {
            handler(value, style);
        } else if (nextHandler != null) {
            nextHandler.handlerRequest(value, style);
        }
    }

    protected abstract void handler(String value, int style);

    protected abstract String action();
}
