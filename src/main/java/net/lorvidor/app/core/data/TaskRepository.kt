/*
 * Wraps ApiClient calls for task instances, scans, rankings and issue reports, and mirrors the
 * current task in SessionStore. Only currentInstance writes fetched data into the session on its
 * own; other session writes go through persistCurrentTask, clearCurrentTask and
 * setCurrentInstanceId.
 */
package net.lorvidor.app.core.data

import javax.inject.Inject
import javax.inject.Singleton
import net.lorvidor.app.core.model.RankingRow
import net.lorvidor.app.core.model.ScanRequest
import net.lorvidor.app.core.model.ScanResult
import net.lorvidor.app.core.model.SceneIssueRequest
import net.lorvidor.app.core.model.StartInstanceRequest
import net.lorvidor.app.core.model.TaskDetail
import net.lorvidor.app.core.network.ApiClient
import net.lorvidor.app.core.network.IdempotencyKeys
import net.lorvidor.app.core.network.RequestOptions
import net.lorvidor.app.core.session.SessionStore

@Singleton
class TaskRepository @Inject constructor(
    private val api: ApiClient,
    private val session: SessionStore,
) {
    /**
     * Reads the session only, with no network call, so it returns whatever was last saved, or
     * null.
     */
    fun cachedTask(): TaskDetail? = session.currentTask()

    fun cachedInstanceId(): Long = session.currentInstanceId()

    suspend fun currentInstance(timeoutMs: Long? = null): TaskDetail {
        val detail = api.call {
            currentInstance(RequestOptions(timeoutMs))
        }
        // A detail without an instance leaves the previously cached task in place rather than
        // clearing it.
        if (detail.instance != null) session.saveCurrentTask(detail)
        return detail
    }

    suspend fun instance(id: Long, timeoutMs: Long? = null): TaskDetail =
        api.call { instance(id, RequestOptions(timeoutMs)) }

    /**
     * The idempotency key is derived from scanKey, so retrying a start with the same scan key
     * sends the same key; only the response's id is returned.
     */
    suspend fun startInstance(checkpointId: Long, scanKey: String, timeoutMs: Long? = null): Long =
        api.call {
            startInstance(
                StartInstanceRequest(checkpointId, scanKey),
                IdempotencyKeys.start(scanKey),
                RequestOptions(timeoutMs),
            )
        }.id

    /**
     * Unlike start and finish, the caller supplies the idempotency key here.
     */
    suspend fun scan(request: ScanRequest, idempotencyKey: String, timeoutMs: Long? = null): ScanResult =
        api.call {
            scan(
                request,
                idempotencyKey,
                RequestOptions(timeoutMs),
            )
        }

    suspend fun finish(instanceId: Long) {
        // The key is derived from instanceId, so repeated finishes of one instance share a key.
        api.call { finishInstance(instanceId, IdempotencyKeys.finish(instanceId)) }
    }

    // Unknown periods fall back to "today"; the limit is clamped to 1..100.
    suspend fun ranking(period: String, limit: Int): List<RankingRow> =
        api.call { ranking(period.takeIf { it == "week" } ?: "today", limit.coerceIn(1, 100)) }

    suspend fun reportIssue(request: SceneIssueRequest) {
        // The key comes from IdempotencyKeys.pointIssue(), which takes nothing from the request.
        api.call { reportIssue(request, IdempotencyKeys.pointIssue()) }
    }

    fun persistCurrentTask(detail: TaskDetail) = session.saveCurrentTask(detail)

    fun clearCurrentTask(keepInstanceId: Long? = null) = session.clearCurrentTask(keepInstanceId)

    fun setCurrentInstanceId(id: Long) = session.setCurrentInstanceId(id)
}
