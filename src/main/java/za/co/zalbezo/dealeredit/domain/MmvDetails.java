/*
 * Empty class that declares no fields or methods and holds no state.
 */
package za.co.zalbezo.dealeredit.domain;

public class MmvDetails {
}
