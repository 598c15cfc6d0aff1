package tv.common.core.network.request;

/**
 * A request for one page of a list.
 */
public class PagedRequest extends BaseRequest {
    /**
     * Primitives, so both are always sent, as "0" when left unset.
     */
    public int pager;
    public int pagerSize;
}
