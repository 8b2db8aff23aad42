/*
 * Stand-in for the host framework's base of an account activity service.
 */
package kd.ebg.aqap.business.detail.atomic;

public abstract class AbstractDetailImpl implements IDetail {
}
