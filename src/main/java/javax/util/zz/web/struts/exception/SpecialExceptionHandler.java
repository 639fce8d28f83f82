/*
 * Struts exception handler that turns a thrown exception into one ActionError, stores it through
 * the inherited storeException in the scope named by the exception config, and forwards to the
 * mapping's input page or, when that is null, the config path. A BaseException supplies its own
 * message key and arguments; any other exception is echoed to standard error and reported under
 * the config's key with its message and stack trace as values.
 */
package javax.util.zz.web.struts.exception;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ExceptionHandler;
import org.apache.struts.config.ExceptionConfig;

/**
 * 特殊异常处理器
 */
public class SpecialExceptionHandler extends ExceptionHandler
{
    /**
     * 处理异常
     *
     * @param ex Exception
     * @param exceptionConfig ExceptionConfig
     * @param mapping ActionMapping
     * @param formInstance ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ActionForward
     * @throws ServletException
     */
    public ActionForward execute(Exception ex, ExceptionConfig exceptionConfig, ActionMapping mapping,
                                 ActionForm formInstance, HttpServletRequest request, HttpServletResponse response) throws
        ServletException
    {
        ActionError msg = null;
        String property = null;
        // Only a null input falls back to the config path; an empty input string is still used as
        // the forward path.
        String path = (mapping.getInput() == null) ? exceptionConfig.getPath() : mapping.getInput();
        ActionForward forward = new ActionForward(path);

        //如果不是基本异常,错误打印出来
        if (!(ex instanceof BaseException))
        {
            StringBuffer buf = new StringBuffer();

            System.err.println(ex.getMessage());

            for (int i = 0; i < ex.getStackTrace().length; i++)
            {
                buf.append(ex.getStackTrace()[i].toString()).append("\n");
                System.err.println(ex.getStackTrace()[i].toString());
            }

            msg = new ActionError(exceptionConfig.getKey(), ex.getMessage(), buf.toString());
            // The property is set only on this branch, to the config key; for a BaseException it
            // stays null when the error is stored.
            property = msg.getKey();
        } else //否则创建ActionError实例
        {
            BaseException bex = (BaseException) ex;
            String msgKey = bex.getMessageKey();
            Object[] msgArgs = bex.getMessageArgs();
            // Arguments are passed only when at least one exists; null or an empty array gives a
            // key-only error.
            if ((msgArgs != null) && (msgArgs.length > 0))
            {
                msg = new ActionError(msgKey, msgArgs);
            } else
            {
                msg = new ActionError(msgKey);
            }
        }

        storeException(request, property, msg, forward, exceptionConfig.getScope());

        return forward;
    }
}
