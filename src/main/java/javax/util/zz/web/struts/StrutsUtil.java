/*
 * Helpers that turn Struts message keys and exceptions into ActionMessage objects and collections,
 * and send a BaseException back to a page. getActionMessage builds every message for the key-based
 * helpers: with a Throwable it passes the exception message and a stack trace as two replacement
 * values, otherwise only the key. Those helpers file each message under its own key as the
 * property, while processBaseException files under the global property. processException combines
 * these by collecting messages for an exception and its nested list, storing them in the request
 * under the Struts error key and returning the forward that shows them.
 */
package javax.util.zz.web.struts;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.util.zz.StringUtil;
import javax.util.zz.web.struts.exception.BaseException;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 *
 *捕捉异常和封装异常的辅助类
 */
public class StrutsUtil
{

    /**
     * 根据键值生成ActionMessage
     *
     * @param key
     * @param t
     * @return the ActionMessage
     */
    public static ActionMessage getActionMessage(String key, Throwable t)
    {
        //如果包装异常,加出错堆栈,该信息也会展现出来
        if (t != null)
        {
            // Each frame's toString goes on its own line, so a three-frame trace yields three
            // newline-terminated lines; the message becomes replacement value {0} and this text
            // {1}.
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < t.getStackTrace().length; i++)
            {
                buf.append(t.getStackTrace()[i].toString()).append("\n");
            }
            return new ActionMessage(key, t.getMessage(), buf.toString());
        } else
        {
            // Without a throwable the message has no replacement values, so the resource text is
            // shown unchanged.
            return new ActionMessage(key);
        }
    }

    /**
     * 根据键值生成ActionMessages
     *
     * @param key
     * @return the ActionMesagess
     */
    public static ActionMessages getActionMessages(String key)
    {
        ActionMessages msgs = new ActionMessages();
        ActionMessage msg = getActionMessage(key, null);
        // The key doubles as the property name, so a page can look the message up by that same
        // key.
        msgs.add(key, msg);
        return msgs;
    }

    /**
     * 添加ActionMessage到ActionMessages
     *
     * @param msgs 根据参数创建的ActionMesssages
     * @param key  资源文件的key
     */
    public static void addActionMessage(ActionMessages msgs, String key)
    {
        ActionMessage msg = getActionMessage(key, null);
        msgs.add(key, msg);
    }

    /**
     * 封装异常到ActionMessage
     *
     * @param msgs 根据参数创建的ActionMesssages
     * @param key  资源文件的key
     * @param t    要封装的异常
     */
    public static void addActionMessage(ActionMessages msgs, String key, Throwable t)
    {
        ActionMessage msg = getActionMessage(key, t);
        msgs.add(key, msg);
    }

    /**
     * 根据键值，生成ActionMessages
     *
     * @param key 资源文件的键值
     * @param t   要封装的异常
     * @return ActionMessages 生成的ActionMessages
     */
    public static ActionMessages getActionMessages(String key, Throwable t)
    {
        ActionMessages msgs = new ActionMessages();
        ActionMessage msg = getActionMessage(key, t);
        msgs.add(key, msg);
        return msgs;
    }

    /**
     * 处理结构异常的方法
     *
     * @param request        请求对象
     * @param mapping        ActionMapping对象
     * @param failureForward 失败后的跳转的路径
     * @param ex             BaseException异常
     * @return ActionForward
     * @see BaseException
     * @see ActionForward
     * @see ActionMapping
     */
    public static ActionForward processException(
        HttpServletRequest request, ActionMapping mapping, String failureForward, BaseException ex)
    {
        ActionMessages msgs = new ActionMessages();
        ActionForward forward = null;

        // The top-level exception is added first, so its message is listed before any nested ones.
        processBaseException(msgs, ex);
        String inputStr = mapping.getInput();

        // The mapping's input path wins whenever StringUtil.isEmpty does not report it empty; only
        // then does failureForward decide where the user goes.
        if (!StringUtil.isEmpty(inputStr))
        {
            forward = new ActionForward(inputStr);
        } else
        {
            forward = new ActionForward(failureForward);
        }

        List exceptions = ex.getExceptions();

        if ((exceptions != null) && !exceptions.isEmpty())
        {
            Iterator iter = exceptions.iterator();

            while (iter.hasNext())
            {
                // Every list element is cast to BaseException, so any other element type raises
                // ClassCastException here.
                BaseException tempEx = (BaseException) iter.next();
                processBaseException(msgs, tempEx);
            }
        }
        // This replaces whatever messages were already stored under the error key for this
        // request.
        request.setAttribute(Globals.ERROR_KEY, msgs);
        return forward;
    }

    /**
     * 封装基本异常,目前封装好消息传送到struts的error标签
     *
     * @param msgs ActionMessages
     * @param ex   BaseException
     */
    public static void processBaseException(ActionMessages msgs, BaseException ex)
    {
        ActionMessage msg = null;
        String key = ex.getMessageKey();
        Object[] args = ex.getMessageArgs();
        // Arguments are used only when there is at least one; null or an empty array gives a
        // key-only message.
        if ((args != null) && (args.length > 0))
        {
            msg = new ActionMessage(key, args);
        } else
        {
            msg = new ActionMessage(key);
        }

        msgs.add(ActionMessages.GLOBAL_MESSAGE, msg);
    }
}
