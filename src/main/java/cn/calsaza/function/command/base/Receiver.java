package cn.calsaza.function.command.base;

/**
 * 命令接收者：真正执行功能（调用第三方 SDK 等）的一方，由 {@link Command} 调用。
 */
public abstract class Receiver {
}
