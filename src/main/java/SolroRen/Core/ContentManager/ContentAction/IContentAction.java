package SolroRen.Core.ContentManager.ContentAction;

/**
 * Interface action that implement the default action of MVC
 *
 * @param <T> result type of the action
 */
public interface IContentAction<T> {
    /**
     * Called when the action is initialized
     */
    void Init() throws Exception;

    /**
     * this function is called by default to complete the action
     *
     * @return generic result of Action
     * @throws Exception
     */
    T Action() throws Exception;

    /**
     * Called when the action is ended
     */
    void Destroy();
}
